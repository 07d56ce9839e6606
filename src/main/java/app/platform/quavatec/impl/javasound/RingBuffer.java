/*
 * Stores bytes in a fixed array used circularly: write copies in at writePos, and read copies out
 * from readPos, each wrapping to index 0 at the end. The field size counts unread bytes, and
 * callers keep each write within getFreeSpace.
 */
package app.platform.quavatec.impl.javasound;

import java.io.IOException;

/**
 * <b>RingBuffer</b> class implements ring buffer, that is used to buffer
 * multimediastream of data, received by socket or other streamable device.
 */

public class RingBuffer {
  private int writePos=0,readPos=0,capacity=0,size=0;
  private byte[] buffer=null;

  public RingBuffer(int capacity) {
    buffer=new byte[capacity];
    this.capacity=capacity;
  }

  /**
   * Clears buffer
   */
  public void reset() {
    writePos=0;
    readPos=0;
    size=0;
  }
  /**
   * Returns occupied size of buffer
   * @return size of buffer
   */
  public int getSize() {
    return size;
  }
  /**
   * Returns free size of buffer
   * @return size of buffer
   */
  public int getFreeSpace() {
    return (capacity-size);
  }

  public int read(byte[] buf, int limit) throws IOException {
    int diff=writePos-readPos;
    int spare=capacity-readPos;
    int count=0;

    // Writes beyond capacity push size past it, so the unread bytes are dropped and nothing is
    // returned.
    if (size>capacity) {reset();return 0;}
    if (size==0) return 0;
    // A positive diff means the unread bytes lie contiguously before writePos, so at most diff
    // bytes are taken.
    if (diff>=limit&&diff>0) count=limit;
    else if (diff<limit&&diff>0) count=diff;
    else if (diff<=0) {
      if(count>limit) count=limit;
      else {
        // In the wrapped case, unread bytes number spare+writePos. With capacity 8, readPos 6,
        // writePos 2 and limit 10: spare is 2 and writePos is not above 8, so count is 4, copied
        // as 2 bytes from index 6 and then 2 from index 0.
        if (writePos>(limit-spare)) count=limit;
        else {
          count=spare+writePos;
        }
      }
    }

    try {
      if (count<spare) {
        System.arraycopy(buffer,readPos, buf,0, count);
        readPos+=count;
      }
      else if (count==spare) {
        System.arraycopy(buffer,readPos, buf,0, count);
        readPos=0;
      }
      else {
        System.arraycopy(buffer,readPos, buf,0, spare);
        System.arraycopy(buffer,0, buf,spare, count-spare);
        readPos=count-spare;
      }
      size-=count;
      return count;
    }
    catch(Exception e) {
      throw new IOException("Buffer Error");
    }
  }
  public void write(byte[] buf, int offset, int count) throws IOException {
    int spare=capacity-writePos;

    if (count==0) return;
    try {
      // Only a spare strictly larger than count stays unwrapped; a count equal to spare takes the
      // other branch and leaves writePos at 0.
      if (spare>count) {
        System.arraycopy(buf, offset, buffer,writePos, count);
        writePos+=count;
      }
      else {
        System.arraycopy(buf, offset, buffer,writePos, spare);
        System.arraycopy(buf, offset+spare, buffer,0, count-spare);
        writePos=count-spare;
      }
      size+=count;
    }
    catch(Exception e) {
      throw new IOException("Buffer Error");
    }
  }
}

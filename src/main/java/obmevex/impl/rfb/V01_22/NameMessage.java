package obmevex.impl.rfb.V01_22;

import java.io.IOException;

import nn.pp.core.io.DataInput;
import nn.pp.core.io.Message;
import nn.pp.core.io.MessageWriter;

/**
 * Сообщение, содержащее имя.
 * 
 */
public class NameMessage extends Message {

    //---------------------------------------------------------------------------//
    // Public methods
    //---------------------------------------------------------------------------//
    
    /**
     * Вычитка имени из сообщения.
     * 
     * @param in
     *            исходное сообщение
     * @param extendedSent
     *            true, если первый байт сообщения уже прочитан
     * @throws java.io.IOException
     *             ошибка ввода-вывода.
     */
    public void readName( DataInput in, boolean extendedSent ) throws IOException {
        if( !extendedSent ) in.readUnsignedByte();
        in.readUnsignedByte();
        // The name follows one skipped byte and is decoded by the stream's readUTF.
        name = in.readUTF();
    }


    public void writeUtf( MessageWriter out, String str ) throws IOException {
        // The layout is type 7, one zero byte, then the string encoded by writeUTF.
        write( 7 );
        write( 0 );
        writeUTF( str );
        out.send( this );
    }

    //---------------------------------------------------------------------------//
    // Public data fields
    //---------------------------------------------------------------------------//
    
    /**
     * Прочитанное имя.
     */
    public String name;
}

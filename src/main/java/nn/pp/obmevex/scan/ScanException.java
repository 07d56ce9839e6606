/*
 * Checked exception for scan failures, holding either a cause or a message.
 */
package nn.pp.obmevex.scan;

public class ScanException extends Exception {
	
	public ScanException(Throwable nested)
	{
		super(nested);
	}
	
	public ScanException(String m)
	{
		super(m);
	}

}

/*
 * Callbacks that report scan progress as an integer and pass on errors as exceptions.
 */
package nn.pp.obmevex.scan;

import java.util.EventListener;

public interface ScanListener extends EventListener {
	
	void onProgress(int progress);
	
	void onError(Exception e);

}

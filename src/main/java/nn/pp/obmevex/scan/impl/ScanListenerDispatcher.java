package nn.pp.obmevex.scan.impl;

import nn.pp.core.base.ListenerTask;
import nn.pp.core.base.ListenerDispatcher;
import nn.pp.obmevex.scan.ScanListener;

/**
 * Forwards ScanListener callbacks through dispatch, so that listeners run as ListenerTask objects
 * instead of directly on the caller's thread.
 */
public class ScanListenerDispatcher extends ListenerDispatcher implements ScanListener {

	public ScanListenerDispatcher()
	{
		super();
	}

	/**
	 * The exception is captured as final so that the dispatched task can report it later.
	 */
	public void onError(final Exception e)
	{
		dispatch(new ListenerTask()
		{
			@Override
			public void run()
			{
				((ScanListener) listener).onError(e);
			}
		});
	}

	public void onProgress(final int progress)
	{
		dispatch(new ListenerTask()
		{
			@Override
			public void run()
			{
				((ScanListener) listener).onProgress(progress);
			}
		});
	}
}

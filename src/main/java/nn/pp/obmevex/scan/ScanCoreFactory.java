/*
 * Creates ScanCore implementations by class name through reflection, and keeps one shared default
 * instance built from a fixed implementation class.
 */
package nn.pp.obmevex.scan;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ScanCoreFactory {
	
	/**
	 * Cached default instance, set on the first successful getInstance call.
	 */
	private static ScanCore instance;
	private static final String implClassName="nn.pp.obmevex.scan.impl.ScanCoreImpl";

	
	/**
	 * Synchronized so that concurrent first calls build only one instance; if create throws, the
	 * field stays null and the next call tries again.
	 */
	public static synchronized ScanCore getInstance() throws ScanException
	{
		if(instance==null)instance=create(implClassName);
		return instance;
	}
	
	/**
	 * Not cached: each call builds a new object, and every reflective failure, including an
	 * exception thrown by the constructor, is wrapped in a ScanException.
	 */
	public static ScanCore create(String implClassName) throws ScanException
	{
		Class<?> implClass=null;
		try
		{
			implClass=Class.forName(implClassName);
		}
		catch(ClassNotFoundException e)
		{
			throw new ScanException(e);
		}
		
		Class<? extends ScanCore> implClass2=null;
		try
		{
			// Fails when the loaded class does not implement ScanCore.
			implClass2=implClass.asSubclass(ScanCore.class);
		}
		catch(ClassCastException e)
		{
			throw new ScanException(e);
		}
		
		Constructor<? extends ScanCore> constructor;
		try
		{
			// The class must have a public constructor without arguments.
			constructor= implClass2.getConstructor();
		}
		catch(SecurityException e1)
		{
			throw new ScanException(e1);
		}
		catch(NoSuchMethodException e1)
		{
			throw new ScanException(e1);
		}
		
		try
		{
			return(ScanCore)(constructor.newInstance());
		}
		catch(IllegalArgumentException e)
		{
			throw new ScanException(e);
		}
		catch(InstantiationException e)
		{
			throw new ScanException(e);
		}
		catch(IllegalAccessException e)
		{
			throw new ScanException(e);
		}
		catch(InvocationTargetException e)
		{
			throw new ScanException(e);
		}
	}


}

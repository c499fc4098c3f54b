/*
 * Maps interface names to implementation class names held in a static registry that addMapping
 * fills, and returns instances of those classes. buildEntries turns each raw value, a class name
 * optionally followed by ":" and a flag, into a Setting record. getImplementation looks up the
 * record, loads and type-checks the class by reflection, then either reuses one cached instance
 * per interface or builds a new one on every call. Each error is printed to stderr and thrown as a
 * RuntimeException.
 */
package app.ui;

import java.util.Enumeration;
import java.util.Hashtable;

final public class FactoryMgr
{
	static private Hashtable mappings = null;
	private Hashtable cache = null;
	private static Hashtable entries = null;
	private static FactoryMgr instance = null;

	/**
	 * Runs once at class load, so the singleton and its cache exist before any static method can
	 * reach instance.cache.
	 */
	static
	{
		init();
	}

	private FactoryMgr()
	{
	}

	private static void init()
	{
		if ( instance != null )
		{
			fail("init() method has been called twice! this should never happen.");
		}
		instance = new FactoryMgr();
		instance.initCache();
	}

	private void initCache()
	{
		if ( cache == null )
		{
			cache = new Hashtable(10);
		}
	}

	public static Object getImplementation( String interf )
	{
		// At least one addMapping call must come first, or every lookup fails here.
		if ( FactoryMgr.mappings == null )
		{
			fail("No interface mappings are currently defined at all: " + interf);
		}
		if ( FactoryMgr.entries == null )
		{
			FactoryMgr.entries = buildEntries();
		}
		Setting s = (Setting) entries.get(interf);

		if ( s == null )
		{
			fail("Unable to find an implementation for the requested interface (" + interf + ").");
		}
		Object o = null;

		if ( s.enabled )
		{
			// The cache is keyed by interface name: the first call creates and stores the object,
			// and later calls return that same object.
			if ( ( instance.cache == null ) || ( !instance.cache.containsKey(interf) ) )
			{
				o = instantiate(s);
				cacheInstance(o, s);
			}
			else
			{
				o = instance.cache.get(interf);
			}
		}
		else
		{
			// A setting flagged "false" is never cached, so each call yields a new object.
			o = instantiate(s);
		}
		return o;
	}

	/**
	 * Never returns normally, so the return null at the end of instantiate is not reached.
	 */
	private static void fail( String message ) throws RuntimeException
	{
		System.err.println("FactoryMgr: " + message);
		throw new RuntimeException(message);
	}

	private static void cacheInstance( Object o, Setting s )
	{
		if ( s == null )
		{
			fail("Unable to find an implementation for the requested interface (" + s.name + ").");
		}

		if ( s.enabled )
		{
			instance.cache.put(s.name, o);
		}
	}

	private static RuntimeException classCastError( Class interf, Class impl )
	{
		return new ClassCastException(
				"Trying to set a class: " + impl + " in LookupService" + " that does not implement the"
						+ " specified interface: " + interf);
	}

	private static Object instantiate( Setting s )
	{
		String fqcn = s.value;

		try
		{
			Class interf = null;
			String intName = s.name;

			try
			{
				interf = Class.forName(intName);
			}
			catch ( ClassNotFoundException e3 )
			{
				fail("ClassNotFoundException: " + intName);
			}
			Class factoryClass = Class.forName(fqcn);

			// A class that does not implement the interface raises ClassCastException, which the
			// generic catch below rethrows through fail with the class name appended.
			if ( !interf.isAssignableFrom(factoryClass) )
			{
				throw classCastError(interf, factoryClass);
			}
			// The class needs an accessible no-argument constructor; otherwise the exception is
			// mapped to fail below.
			return factoryClass.newInstance();

		}
		catch ( IllegalAccessException e4 )
		{
			fail("IllegalAccessException: " + fqcn);
		}
		catch ( InstantiationException e5 )
		{
			fail("InstantiationException: " + fqcn);
		}
		catch ( ClassNotFoundException e6 )
		{
			fail("ClassNotFoundException: " + fqcn);
		}
		catch ( Exception e )
		{
			fail(e.getMessage() + " (" + fqcn + ")");
		}
		return null;
	}

	static public void addMapping( String interfaceName, String factoryName )
	{
		if ( FactoryMgr.mappings == null )
		{
			FactoryMgr.mappings = new Hashtable();
		}

		// Null names are skipped, but the table is still rebuilt; a repeated interface name
		// replaces its earlier class.
		if ( ( interfaceName != null ) && ( factoryName != null ) )
		{
			FactoryMgr.mappings.put(interfaceName, factoryName);
		}
		FactoryMgr.entries = buildEntries();
	}

	static private Hashtable buildEntries()
	{
		if ( FactoryMgr.mappings == null )
		{
			throw new RuntimeException("The mapping properties must be supplied before invoking this method");
		}
		Enumeration keys = FactoryMgr.mappings.keys();
		Hashtable entries = new Hashtable();

		while ( keys.hasMoreElements() )
		{
			String key = (String) keys.nextElement();
			String val = (String) FactoryMgr.mappings.get(key);
			// Splits at the first colon: "p.Impl:false" gives class "p.Impl" with enabled false,
			// while "p.Impl" or "p.Impl:x" stays enabled.
			int i = val.indexOf(":");
			String cName = null;
			String comp = null;

			if ( i == -1 )
			{
				cName = val;
			}
			else
			{
				// Found an internal setting string.
				cName = val.substring(0, i);
				comp = val.substring(i + 1);
			}
			boolean enabled = !"false".equals(comp);
			Setting s = new Setting();

			s.name = key;
			s.value = cName;
			s.enabled = enabled;
			entries.put(key, s);
		}
		return entries;
	}

} // end-class

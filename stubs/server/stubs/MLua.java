/*
 * Stand-in for libmlua, the native Lua engine behind LuaEngine's natives, which can't be had here.
 * Robolectric binds those natives to this class (robolectric.properties "shadows"), and LuaJ does
 * the work: each handle is a LuaJ Globals with the standard libraries (luajava included), whose
 * require() also finds "<module>.lua" in the zips given to addZip, the latest first. Status codes are LuaEngine's:
 * 0 ok, 2 run error, 3 syntax error; getResult gives the last result as a string, or the error.
 */
package stubs;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.belnovio.android.util.LuaEngine")
public class MLua {
	private static final List<String> zips = new CopyOnWriteArrayList<String>();
	private static final Map<Integer, Engine> engines = new ConcurrentHashMap<Integer, Engine>();
	private static final AtomicInteger lastHandle = new AtomicInteger();

	private static final class Engine {
		final Globals globals = JsePlatform.standardGlobals();
		LuaValue chunk = LuaValue.NIL;
		String result = "";
	}

	// package.searchers entry: the module's loader from the first added zip that holds it.
	private static final class ZipSearcher extends OneArgFunction {
		private final Globals globals;

		ZipSearcher(Globals globals) {
			this.globals = globals;
		}

		@Override
		public LuaValue call(LuaValue name) {
			String entryName = name.checkjstring().replace('.', '/') + ".lua";
			for (String path : zips) {
				try (ZipFile zip = new ZipFile(path)) {
					ZipEntry entry = zip.getEntry(entryName);
					if (entry != null)
						return globals.load(zip.getInputStream(entry), entryName, "bt", globals);
				} catch (IOException e) {
				}
			}
			return valueOf("\n\tno '" + entryName + "' in the added zips");
		}
	}

	@Implementation
	protected static boolean addZip(String path) {
		if (!new java.io.File(path).isFile())
			return false;
		if (!zips.contains(path))
			zips.add(0, path);
		return true;
	}

	@Implementation
	protected static void removeZip(String path) {
		zips.remove(path);
	}

	@Implementation
	protected static void initCrashReport(String dir) {
	}

	@Implementation
	protected static int openEngine() {
		Engine engine = new Engine();
		LuaTable searchers = (LuaTable) engine.globals.get("package").get("searchers");
		searchers.insert(searchers.length() + 1, new ZipSearcher(engine.globals));
		int handle = lastHandle.incrementAndGet();
		engines.put(handle, engine);
		return handle;
	}

	@Implementation
	protected static void closeEngine(int handle) {
		engines.remove(handle);
	}

	@Implementation
	protected static int loadBuffer(int handle, byte[] buf, int offset, int length) {
		return load(handle, new ByteArrayInputStream(buf, offset, length), "buffer");
	}

	@Implementation
	protected static int loadInputStream(int handle, Object in, String chunkName) {
		return load(handle, (InputStream) in, chunkName);
	}

	@Implementation
	protected static int doFile(int handle, String path) {
		int status;
		try (InputStream in = new FileInputStream(path)) {
			status = load(handle, in, path);
		} catch (IOException e) {
			engines.get(handle).result = "cannot open " + path;
			return 2;
		}
		return status == 0 ? pcall(handle) : status;
	}

	@Implementation
	protected static int pcall(int handle) {
		Engine engine = engines.get(handle);
		LuaValue chunk = engine.chunk;
		engine.chunk = LuaValue.NIL;
		return call(engine, chunk, LuaValue.NONE);
	}

	@Implementation
	protected static int pcallFunction(int handle, String function, String params) {
		Engine engine = engines.get(handle);
		return call(engine, engine.globals.get(function), LuaValue.valueOf(params));
	}

	@Implementation
	protected static String getResult(int handle) {
		Engine engine = engines.get(handle);
		return engine == null ? "" : engine.result;
	}

	private static int load(int handle, InputStream in, String chunkName) {
		Engine engine = engines.get(handle);
		try {
			engine.chunk = engine.globals.load(in, chunkName, "bt", engine.globals);
			engine.result = "";
			return 0;
		} catch (LuaError e) {
			engine.result = String.valueOf(e.getMessage());
			return 3;
		}
	}

	private static int call(Engine engine, LuaValue function, Varargs args) {
		try {
			LuaValue value = function.invoke(args).arg1();
			engine.result = value.isnil() ? "" : value.tojstring();
			return 0;
		} catch (LuaError e) {
			engine.result = String.valueOf(e.getMessage());
			return 2;
		}
	}
}

// A stand-in for the device's OpenGL ES 1.x driver: a GL10 (also GL10Ext, GL11, GL11Ext and GL11ExtensionPack, as a
// device's GL object is) that accepts every call and draws nothing, and the EGLConfig the GL thread hands the Renderer.
// Test-side only: Robolectric has no GL driver.
package host;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL10Ext;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

public final class GL10StandIn
{
	private GL10StandIn()
	{
	}

	/**
	 * A new GL that returns 0 / false / null for every call. The glGen* calls hand out fresh
	 * non-zero names as a driver does; glGetString answers the four strings a driver has.
	 */
	public static GL10 create()
	{
		return (GL10)Proxy.newProxyInstance(GL10.class.getClassLoader(),
				new Class<?>[] { GL10.class, GL10Ext.class, GL11.class, GL11Ext.class, GL11ExtensionPack.class },
				new Driver());
	}

	/**
	 * The colour (ARGB) of the last glClearColor on gl (a GL from create()): what the surface
	 * shows where nothing is drawn. Opaque black before any glClearColor.
	 */
	public static int clearColor(GL10 gl)
	{
		return ((Driver)Proxy.getInvocationHandler(gl)).clearColor;
	}

	/**
	 * The EGLConfig passed to Renderer.onSurfaceCreated (the class has no abstract members).
	 */
	public static EGLConfig config()
	{
		return new EGLConfig()
		{
			@Override
			public String toString()
			{
				return "GL10StandIn.EGLConfig";
			}
		};
	}

	private static final class Driver implements InvocationHandler
	{
		private int nextName = 1;
		private int clearColor = 0xFF000000;

		@Override
		public synchronized Object invoke(Object proxy, Method method, Object[] args)
		{
			final String name = method.getName();
			if(method.getDeclaringClass() == Object.class)
			{
				switch(name)
				{
				case "equals":
					return proxy == args[0];
				case "hashCode":
					return System.identityHashCode(proxy);
				default:
					return "GL10StandIn";
				}
			}
			if(name.startsWith("glGen") && args != null && args.length >= 2 && args[0] instanceof Integer)
			{
				final int n = (Integer)args[0];
				if(args[1] instanceof int[])
				{
					final int[] names = (int[])args[1];
					final int offset = args.length > 2 ? (Integer)args[2] : 0;
					for(int i = 0; i < n; i++)
						names[offset + i] = nextName++;
				}
				else if(args[1] instanceof IntBuffer)
				{
					final IntBuffer names = (IntBuffer)args[1];
					for(int i = 0; i < n; i++)
						names.put(names.position() + i, nextName++);
				}
				return zero(method.getReturnType());
			}
			if("glClearColor".equals(name) || "glClearColorx".equals(name))
			{
				final float one = "glClearColor".equals(name) ? 1.0f : 65536.0f;
				int argb = 0;
				for(int i : new int[] { 3, 0, 1, 2 })
				{
					final float c = ((Number)args[i]).floatValue() / one;
					argb = (argb << 8) | Math.round(Math.max(0.0f, Math.min(1.0f, c)) * 255.0f);
				}
				clearColor = argb;
				return null;
			}
			if("glGetString".equals(name))
			{
				switch((Integer)args[0])
				{
				case GL10.GL_VENDOR:
					return "host";
				case GL10.GL_RENDERER:
					return "GL10StandIn";
				case GL10.GL_VERSION:
					return "OpenGL ES-CM 1.1";
				case GL10.GL_EXTENSIONS:
					return "";
				default:
					return null;
				}
			}
			return zero(method.getReturnType());
		}

		private static Object zero(Class<?> type)
		{
			if(!type.isPrimitive() || type == void.class)
				return null;
			if(type == boolean.class)
				return Boolean.FALSE;
			if(type == int.class)
				return 0;
			if(type == float.class)
				return 0.0f;
			if(type == long.class)
				return 0L;
			if(type == double.class)
				return 0.0;
			if(type == short.class)
				return (short)0;
			if(type == byte.class)
				return (byte)0;
			return (char)0;
		}
	}
}

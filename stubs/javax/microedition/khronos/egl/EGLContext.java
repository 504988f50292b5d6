package javax.microedition.khronos.egl;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for the device's EGL driver: one display, one RGB565 config with a 16-bit depth
 * buffer, and a context with no GPU behind it. It gives no window surface, so GLSurfaceView's
 * own thread waits, and WallpaperHost drives the renderer as the device's GL thread would.
 */
public abstract class EGLContext {
    private static final EGLDisplay DISPLAY = new EGLDisplay() {};
    private static final EGLContext CONTEXT = new EGLContext() {
        @Override
        public GL getGL() {
            return null;
        }
    };
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(),
            new Class<?>[] {EGL10.class}, EGLContext::answer);

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();

    private static Object answer(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "eglChooseConfig":
                if (args[2] != null) ((EGLConfig[]) args[2])[0] = new EGLConfig() {};
                ((int[]) args[4])[0] = 1;
                return true;
            case "eglGetConfigAttrib":
                int attribute = (int) args[2];
                ((int[]) args[3])[0] = attribute == EGL10.EGL_RED_SIZE || attribute == EGL10.EGL_BLUE_SIZE ? 5
                        : attribute == EGL10.EGL_GREEN_SIZE ? 6 : attribute == EGL10.EGL_DEPTH_SIZE ? 16 : 0;
                return true;
            case "eglGetDisplay":
                return DISPLAY;
            case "eglCreateContext":
            case "eglGetCurrentContext":
                return CONTEXT;
            case "eglGetError":
                return EGL10.EGL_SUCCESS;
            default:
                return method.getReturnType() == boolean.class ? true : null;
        }
    }
}

/*
 * Keeps a presenter's view in a volatile field and hands out a dynamic proxy over that view's
 * MvpView interfaces. attachView sets the view and builds the proxy. Each proxied call reads the
 * field at call time, so after detachView the calls return defaults instead of reaching the old
 * view.
 */
package com.belvaza.sdk.base.mvp;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Holds the view between attachView and detachView. getViewProxy is never null: it forwards to the
 * view while attached and drops calls once detached (answers arrive after the screen is gone).
 */
public abstract class BasePresenter<V extends MvpView> {

    private volatile V view;
    private V viewProxy;

    @SuppressWarnings("unchecked")
    public void attachView(V view) {
        this.view = view;
        // A LinkedHashSet drops interfaces reached more than once, because Proxy.newProxyInstance
        // rejects a repeated interface.
        Set<Class<?>> types = new LinkedHashSet<>();
        for (Class<?> c = view.getClass(); c != null; c = c.getSuperclass()) {
            collectViewTypes(c, types);
        }
        InvocationHandler handler = (proxy, method, args) -> {
            // equals, hashCode and toString are answered by the presenter, not the view.
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            // The field is read once into a local so that a detach between the check and the call
            // cannot pass null to invoke; an older proxy also reaches whichever view is attached
            // now.
            V target = this.view;
            if (target == null) {
                return defaultValue(method.getReturnType());
            }
            try {
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                // Rethrows the view's own exception instead of the reflection wrapper.
                throw e.getCause();
            }
        };
        viewProxy = (V) Proxy.newProxyInstance(view.getClass().getClassLoader(), types.toArray(new Class<?>[0]), handler);
    }

    public void detachView() {
        view = null;
    }

    public V getViewProxy() {
        return viewProxy;
    }

    private static void collectViewTypes(Class<?> c, Set<Class<?>> types) {
        for (Class<?> i : c.getInterfaces()) {
            if (MvpView.class.isAssignableFrom(i)) {
                types.add(i);
            }
            collectViewTypes(i, types);
        }
    }

    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == char.class) return '\0';
        if (type == long.class) return 0L;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        if (type == byte.class) return (byte) 0;
        if (type == short.class) return (short) 0;
        if (type == int.class) return 0;
        return null;
    }
}

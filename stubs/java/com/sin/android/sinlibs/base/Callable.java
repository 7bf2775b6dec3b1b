// Stand-in for SinLibs (com.sin.android.sinlibs) base.Callable: a piece of work that carries its own arguments.
package com.sin.android.sinlibs.base;

public abstract class Callable {
    public Object[] args;

    public abstract void call(Object... args);
}

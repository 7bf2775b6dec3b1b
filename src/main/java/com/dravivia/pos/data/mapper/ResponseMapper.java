/*
 * An RxJava Function for Observable.map whose default methods chain apply, then map, then convert,
 * then transform, so a subclass may override any one of them. Example: overriding convert makes
 * apply call map, which calls the override. If none is overridden, transform throws
 * UnsupportedOperationException naming the concrete class.
 */
package com.dravivia.pos.data.mapper;

import io.reactivex.rxjava3.functions.Function;

/**
 * 把服务端返回的数据转换成业务数据，用于 Observable.map。
 * 仓库里的转换写成 map、convert 或 transform，子类覆写其中任一个即可。
 */
public abstract class ResponseMapper<T, R> implements Function<T, R> {

    @Override
    public R apply(T t) {
        return map(t);
    }

    public R map(T t) {
        return convert(t);
    }

    public R convert(T t) {
        return transform(t);
    }

    public R transform(T t) {
        throw new UnsupportedOperationException(getClass().getName() + " overrides no conversion");
    }
}

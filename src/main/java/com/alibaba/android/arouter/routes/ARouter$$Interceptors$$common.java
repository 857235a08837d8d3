/*
 * Registers a single interceptor class in the router's interceptor table.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;

import java.util.Map;

import app.router2.FirstLoginInterceptor;

public class ARouter$$Interceptors$$common implements IInterceptorGroup {
  @Override
  public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {
    // The key 1 is the interceptor's priority, which sets its place among interceptors registered
    // elsewhere.
    interceptors.put(1, FirstLoginInterceptor.class);
  }
}

/*
 * Provides one process-wide instance, created when the class loads and returned by getInstance;
 * resolve hands back its argument unchanged.
 */
package app.service;

import config.ServiceConfig;

import functions.ResourceItem;

public class AppServices {

  private static final AppServices instance = new AppServices();

  public static AppServices getInstance() {
    return instance;
  }

  public ServiceConfig getConfig() {
    return null;
  }

  public ResourceItem resolve(ResourceItem resourceItem) {
    return resourceItem;
  }
}

package config;

/**
 * The configuration that AppServices.getConfig hands out; it holds no members.
 */
public interface ServiceConfig {
}

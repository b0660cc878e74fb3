package net.zalnera.pro.model.config;

/**
 * Lists three named configuration keys: ServerAddress, CfgUrl and BypassCheckInternet.
 */
public enum FcmConfig {
    ServerAddress,
    CfgUrl,
    BypassCheckInternet
}

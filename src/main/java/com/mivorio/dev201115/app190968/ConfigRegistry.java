package com.mivorio.dev201115.app190968;

/**
 * Owner of ConfigEntry items. Nothing in this build reads or fills it.
 */
final class ConfigRegistry {
}

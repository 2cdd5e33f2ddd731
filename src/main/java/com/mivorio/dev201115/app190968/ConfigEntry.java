/*
 * Plain record of one configuration entry tied to its registry; every string starts empty and
 * items starts as an empty list, so readers never see null right after construction.
 */
package com.mivorio.dev201115.app190968;

import java.util.ArrayList;
import java.util.List;

final class ConfigEntry {
    final ConfigRegistry owner;
    String key;
    String value;
    String type;
    String label;
    List<String> items;

    ConfigEntry(final ConfigRegistry owner) {
        super();
        this.owner = owner;
        key = "";
        value = "";
        type = "";
        label = "";
        items = new ArrayList<>();
    }
}

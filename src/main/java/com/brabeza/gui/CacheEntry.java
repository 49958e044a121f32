package com.brabeza.gui;

// An entry of the settings cache; the cache keeps none yet
public class CacheEntry {
}

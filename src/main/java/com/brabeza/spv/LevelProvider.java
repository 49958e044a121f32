package com.brabeza.spv;

// Tells how many outline levels the records have
public interface LevelProvider {

    int getLevelCount();
}

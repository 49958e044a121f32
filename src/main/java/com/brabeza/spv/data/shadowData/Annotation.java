package com.brabeza.spv.data.shadowData;

// A note with an icon that the user keeps on a task
public class Annotation {

    private final long id;
    private final String imageName;
    private final String description;

    public Annotation(long id, String imageName, String description) {
        this.id = id;
        this.imageName = imageName;
        this.description = description;
    }

    public long getId() {
        return id;
    }

    public String getImageName() {
        return imageName;
    }

    public String getDescription() {
        return description;
    }
}

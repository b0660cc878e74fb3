/*
 * Wraps one photo's path string, which is read through getFilePath only.
 */
package net.zalnera.pro.model.person;

/**
 * One photo of a person, as sent by IApiService.PersonImages. FilePath is relative to the image
 * base URL (Preferences.getImageUrl).
 */
public class PersonImagesModel {
    /**
     * FilePath has no setter or constructor, so it stays null unless something writes it by
     * reflection.
     */
    private String FilePath;

    public String getFilePath() {
        return FilePath;
    }
}

/*
 * Mutable, serializable holder for a trailer notification: the title's name, genre, year, poster,
 * media type, wish-list flag and the trailer itself. Callers fill it through setters and read most
 * fields back through getters. Id and Message have setters but no getters, so only code that reads
 * the object reflectively or serializes it sees them. Java serialization succeeds only if
 * TypeOfMedia and MovieTrailer are serializable too; otherwise writeObject throws
 * NotSerializableException.
 */
package net.zalnera.pro.model.trailer;

import java.io.Serializable;

import net.zalnera.pro.model.like.TypeOfMedia;
import net.zalnera.pro.model.movie.MovieTrailer;

public class TrailerNotification implements Serializable {

    private String Id;
    private String Message;
    private String Name;
    private String Genre;
    /**
     * Year is kept as text, so no numeric range is enforced.
     */
    private String Year;
    private boolean WishList;
    private TypeOfMedia Type;
    private String Poster;
    private MovieTrailer Trailer;

    public String getGenre() {
        return Genre;
    }

    public String getName() {
        return Name;
    }

    public String getPoster() {
        return Poster;
    }

    public MovieTrailer getTrailer() {
        return Trailer;
    }

    public TypeOfMedia getType() {
        return Type;
    }

    public String getYear() {
        return Year;
    }

    public boolean isWishList() {
        return WishList;
    }

    public void setGenre(String genre) {
        Genre = genre;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setPoster(String poster) {
        Poster = poster;
    }

    public void setTrailer(MovieTrailer trailer) {
        Trailer = trailer;
    }

    public void setType(TypeOfMedia type) {
        Type = type;
    }

    public void setWishList(boolean wishList) {
        WishList = wishList;
    }

    public void setYear(String year) {
        Year = year;
    }
}

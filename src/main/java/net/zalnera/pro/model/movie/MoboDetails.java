/*
 * Holds five scalar values and two lists of MovieImdb; every getter and setter passes references
 * straight through, without copying.
 */
package net.zalnera.pro.model.movie;

import java.io.Serializable;
import java.util.List;

public class MoboDetails implements Serializable {

    private String Ip;
    private String Agent;
    /**
     * Active is an int rather than a boolean, and it starts at 0 until it is set.
     */
    private int Active;
    private String Path1;
    private String Path2;
    /**
     * Because the class is Serializable, writing it throws NotSerializableException unless both
     * list objects and every MovieImdb element in them are serializable too.
     */
    private List<MovieImdb> Movie;
    private List<MovieImdb> Series;


    public int getActive() {
        return Active;
    }

    public String getAgent() {
        return Agent;
    }

    public String getIp() {
        return Ip;
    }

    public List<MovieImdb> getMovie() {
        return Movie;
    }

    public String getPath1() {
        return Path1;
    }

    public String getPath2() {
        return Path2;
    }

    public List<MovieImdb> getSeries() {
        return Series;
    }

    public void setActive(int active) {
        Active = active;
    }

    public void setAgent(String agent) {
        Agent = agent;
    }

    public void setIp(String ip) {
        Ip = ip;
    }

    public void setMovie(List<MovieImdb> movies) {
        Movie = movies;
    }

    public void setPath1(String path1) {
        Path1 = path1;
    }

    public void setPath2(String path2) {
        Path2 = path2;
    }

    public void setSeries(List<MovieImdb> series) {
        Series = series;
    }
}

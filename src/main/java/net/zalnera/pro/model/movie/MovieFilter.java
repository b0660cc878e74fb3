/*
 * Holds twelve filter and paging values with plain accessors. The constructor sets Page to 1 and
 * PageSize to 30; all other fields keep Java defaults, null for Strings and false for booleans.
 * toString lists every field in declaration order.
 */
package net.zalnera.pro.model.movie;

import java.io.Serializable;

public class MovieFilter implements Serializable {
    private String Genres;
    private String Filter;
    /**
     * Year and YearEnd are separate Strings; nothing here checks that either is numeric or that
     * YearEnd is not before Year.
     */
    private String Year;
    private String YearEnd;
    private boolean Free;
    private String Country;
    private String Language;
    private boolean NoLink;
    private int PageSize;
    private int Page;
    private String ProductionCompany;
    private boolean Random;

    /**
     * Without these calls both int fields would start at 0, so a fresh filter would read page 0
     * with size 0 instead of 1 and 30.
     */
    public MovieFilter() {
        setPage(1);
        setPageSize(30);
    }

    public String getCountry() {
        return Country;
    }

    public String getFilter() {
        return Filter;
    }

    public String getGenres() {
        return Genres;
    }

    public String getLanguage() {
        return Language;
    }

    public int getPage() {
        return Page;
    }

    public int getPageSize() {
        return PageSize;
    }

    public String getProductionCompany() {
        return ProductionCompany;
    }

    public String getYear() {
        return Year;
    }

    public String getYearEnd() {
        return YearEnd;
    }

    public boolean isFree() {
        return Free;
    }

    public boolean isNoLink() {
        return NoLink;
    }

    public boolean isRandom() {
        return Random;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public void setFilter(String filter) {
        Filter = filter;
    }

    public void setFree(boolean free) {
        Free = free;
    }

    public void setGenres(String genres) {
        Genres = genres;
    }

    public void setLanguage(String language) {
        Language = language;
    }

    public void setNoLink(boolean noLink) {
        NoLink = noLink;
    }

    /**
     * setPage and setPageSize accept any int, including 0 or negative values, and overwrite the
     * constructor defaults.
     */
    public void setPage(int page) {
        Page = page;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    public void setProductionCompany(String productionCompany) {
        ProductionCompany = productionCompany;
    }

    public void setRandom(boolean random) {
        Random = random;
    }

    public void setYear(String year) {
        Year = year;
    }

    public void setYearEnd(String yearEnd) {
        YearEnd = yearEnd;
    }

    @Override
    public String toString() {
        // String fields are printed in quotes, so a null shows as 'null'. A fresh filter yields
        // MovieFilter{Genres='null', Filter='null', Year='null', ..., Free=false, ...,
        // PageSize=30, Page=1, ProductionCompany='null', Random=false}.
        return "MovieFilter{" +
                "Genres='" + Genres + '\'' +
                ", Filter='" + Filter + '\'' +
                ", Year='" + Year + '\'' +
                ", YearEnd='" + YearEnd + '\'' +
                ", Free=" + Free +
                ", Country='" + Country + '\'' +
                ", Language='" + Language + '\'' +
                ", NoLink=" + NoLink +
                ", PageSize=" + PageSize +
                ", Page=" + Page +
                ", ProductionCompany='" + ProductionCompany + '\'' +
                ", Random=" + Random +
                '}';
    }
}

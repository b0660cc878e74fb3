/*
 * Holds six integer sizes, a width and a height each for a layout, a backdrop holder and a poster.
 * They are fixed at construction and read through getters.
 */
package net.zalnera.pro.model.recommended;

public class RecommendedDimension {

    private int LayoutWidth;
    private int LayoutHeight;
    private int BackDropHolderWidth;
    private int BackDropHolderHeight;
    private int PosterWidth;
    private int PosterHeight;

    /**
     * Parameters come in width-then-height pairs in the order layout, backdrop holder, poster.
     * They are all plain ints, so a swapped pair compiles without error. No value is checked, so
     * zero or negative sizes are stored as given.
     */
    public RecommendedDimension(int layoutWidth, int layoutHeight, int backDropHolderWidth, int backDropHolderHeight, int posterWidth, int posterHeight) {
        LayoutWidth = layoutWidth;
        LayoutHeight = layoutHeight;
        BackDropHolderWidth = backDropHolderWidth;
        BackDropHolderHeight = backDropHolderHeight;
        PosterWidth = posterWidth;
        PosterHeight = posterHeight;
    }

    public int getBackDropHolderHeight() {
        return BackDropHolderHeight;
    }

    public int getBackDropHolderWidth() {
        return BackDropHolderWidth;
    }

    public int getLayoutHeight() {
        return LayoutHeight;
    }

    public int getLayoutWidth() {
        return LayoutWidth;
    }

    public int getPosterHeight() {
        return PosterHeight;
    }

    public int getPosterWidth() {
        return PosterWidth;
    }
}

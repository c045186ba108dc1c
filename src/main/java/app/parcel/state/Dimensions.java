package app.parcel.state;

/**
 * Three int values (fields 2, 3 and 4 of the parcel read by DimensionsCreator).
 */
public final class Dimensions {
    public final int second;
    public final int third;
    public final int fourth;

    public Dimensions(int second, int third, int fourth) {
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }
}

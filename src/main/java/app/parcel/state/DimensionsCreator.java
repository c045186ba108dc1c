/*
 * Rebuilds a Dimensions from a parcel by reading a header that gives the end position, then
 * looping over tagged fields until that position. Known tags fill int fields, unknown ones are
 * skipped, and the header is closed afterwards.
 */
package app.parcel.state;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.state.util.ParcelReader;

public final class DimensionsCreator implements Parcelable.Creator {
    private static final int  FIELD_second = 0x0002;

    private static final int  FIELD_third = 0x0003;

    private static final int  FIELD_fourth = 0x0004;

    @Override
    public final Object createFromParcel(Parcel in) {
        // Any field missing from the parcel stays 0.
        int  second = 0;
        int  third = 0;
        int  fourth = 0;

        final int end = ParcelReader.beginHeader(in);
        int field;
        while (in.dataPosition() < end) {
            field = in.readInt();
            // The char cast keeps only the low 16 bits as the field id, so 0x00050003 still
            // matches FIELD_third.
            switch ((char) field) {
                case FIELD_second: second = ParcelReader.readIntField(in, field); break;
                case FIELD_third: third = ParcelReader.readIntField(in, field); break;
                case FIELD_fourth: fourth = ParcelReader.readIntField(in, field); break;
                default: ParcelReader.skipUnknownField(in, field);
            }
        }
        ParcelReader.finishHeader(in, end);

        return new Dimensions(
            second,
            third,
            fourth);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Dimensions[size];
    }
}

package app.parcel.state.util;

import android.os.Parcel;

/**
 * Reads the safe-parcel layout: an object header (id 0x4F45 plus its size), then one header int
 * per field (low 16 bits: field id, high 16 bits: size, or 0xFFFF and the size in the next int).
 */
public final class ParcelReader {
    private static final int OBJECT_HEADER = 0x4F45;

    private ParcelReader() {
    }

    private static int size(Parcel in, int header) {
        return (header & 0xFFFF0000) != 0xFFFF0000 ? (header >> 16) & 0xFFFF : in.readInt();
    }

    /** Reads the object header and returns the position where the object ends. */
    public static int beginHeader(Parcel in) {
        int header = in.readInt();
        int size = size(in, header);
        int start = in.dataPosition();
        if ((char) header != OBJECT_HEADER || start + size < start || start + size > in.dataSize()) {
            throw new IllegalStateException("Bad object header");
        }
        return start + size;
    }

    public static int readIntField(Parcel in, int header) {
        if (size(in, header) != 4) {
            throw new IllegalStateException("Expected an int field");
        }
        return in.readInt();
    }

    public static void skipUnknownField(Parcel in, int header) {
        in.setDataPosition(in.dataPosition() + size(in, header));
    }

    public static void finishHeader(Parcel in, int end) {
        if (in.dataPosition() != end) {
            throw new IllegalStateException("Overread the object");
        }
    }
}

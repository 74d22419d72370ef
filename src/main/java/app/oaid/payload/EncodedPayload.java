package app.oaid.payload;

public final class EncodedPayload extends PayloadBase {
    public final String text;

    /**
     * Type 1 encoding. The length is stored in one byte, so 200 bytes of text are recorded as -56.
     */
    public EncodedPayload(String text) {
        this.text = text;
    }

    @Override
    public void encode() throws Exception {
        // Type 1: the text as UTF-8 bytes, length stored as a single byte
        encoding = 1;
        data = text.getBytes("UTF-8");
        length = (byte) data.length;
    }
}

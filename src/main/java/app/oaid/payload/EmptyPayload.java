/*
 * Sets the inherited encoding, data and length fields for an empty payload.
 */
package app.oaid.payload;

public final class EmptyPayload extends PayloadBase {
    @Override
    public void encode() throws Exception {
        // Type 2: no data
        encoding = 2;
        data = new byte[0];
        length = 0;
    }
}

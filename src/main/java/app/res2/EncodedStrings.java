/*
 * Builds three strings while the class is initialised, each from an anonymous Object whose
 * toString fills a fixed-length byte array and decodes it into a String. Every byte is taken by
 * loading an int literal into the object's value field and keeping the eight bits that remain
 * lowest after an unsigned right shift. The resulting strings are stored in the three fields, and
 * the anonymous objects are dropped after their single toString call.
 */
package app.res2;

public final class EncodedStrings {
    /**
     * The initializer is a method call, so this field is not a constant: it is computed once, in
     * field order, when the class initialises, and every reader gets the same String object.
     */
    public static final String encodedStringOne = new Object() {
        // Scratch slot reused for every byte; only the last int written survives, and the object
        // becomes unreachable once toString returns.
        public int value;

        @Override
        public String toString() {
            // Size 20 matches the twenty writes below, indexes 0 to 19, so every element is
            // written.
            byte[] buf = new byte[20];
            // Each assignment must come right before the write that uses it; swapping a pair would
            // take the previous int's bits instead.
            this.value = 1292952933;
            // (byte)(v >>> n) keeps bits n to n+7 of v: for v = 0x12345678 and n = 8, the shift
            // gives 0x00123456 and the cast keeps 0x56. With n at most 24, as everywhere here, the
            // kept bits lie inside the int, so a negative v gives the same byte as a signed shift
            // would.
            buf[0] = (byte) (this.value >>> 21);
            this.value = -1903896114;
            buf[1] = (byte) (this.value >>> 21);
            this.value = 2129455346;
            buf[2] = (byte) (this.value >>> 9);
            this.value = -306388577;
            buf[3] = (byte) (this.value >>> 9);
            this.value = -1141813650;
            buf[4] = (byte) (this.value >>> 5);
            this.value = 2144457822;
            buf[5] = (byte) (this.value >>> 11);
            this.value = -1048781694;
            buf[6] = (byte) (this.value >>> 19);
            this.value = 623846844;
            buf[7] = (byte) (this.value >>> 16);
            this.value = -1177838831;
            buf[8] = (byte) (this.value >>> 23);
            this.value = 1193390176;
            buf[9] = (byte) (this.value >>> 20);
            this.value = -253268480;
            buf[10] = (byte) (this.value >>> 12);
            this.value = -439972082;
            buf[11] = (byte) (this.value >>> 21);
            this.value = -2082102184;
            buf[12] = (byte) (this.value >>> 10);
            this.value = 551054342;
            buf[13] = (byte) (this.value >>> 14);
            this.value = -1247998358;
            buf[14] = (byte) (this.value >>> 14);
            this.value = 432645802;
            buf[15] = (byte) (this.value >>> 10);
            this.value = -438496748;
            buf[16] = (byte) (this.value >>> 21);
            this.value = -311252198;
            buf[17] = (byte) (this.value >>> 3);
            this.value = -606126271;
            buf[18] = (byte) (this.value >>> 22);
            this.value = 1179933507;
            buf[19] = (byte) (this.value >>> 6);
            // new String(byte[]) decodes with the platform default charset, so the text depends on
            // that setting and its length in chars need not equal the 20 bytes.
            return new String(buf);
        }
    }.toString();
    public static final String encodedStringTwo = new Object() {
        public int value;

        @Override
        public String toString() {
            // Same scheme with 21 bytes, indexes 0 to 20.
            byte[] buf = new byte[21];
            this.value = 308737733;
            buf[0] = (byte) (this.value >>> 4);
            this.value = -291083026;
            buf[1] = (byte) (this.value >>> 21);
            this.value = 1936033034;
            buf[2] = (byte) (this.value >>> 20);
            this.value = -1879281098;
            buf[3] = (byte) (this.value >>> 9);
            this.value = 1156717557;
            buf[4] = (byte) (this.value >>> 17);
            this.value = 577708549;
            buf[5] = (byte) (this.value >>> 17);
            this.value = 1646886861;
            buf[6] = (byte) (this.value >>> 10);
            this.value = -1554027953;
            buf[7] = (byte) (this.value >>> 3);
            this.value = 1387019086;
            buf[8] = (byte) (this.value >>> 13);
            this.value = 464637799;
            buf[9] = (byte) (this.value >>> 22);
            this.value = 1558703001;
            buf[10] = (byte) (this.value >>> 18);
            this.value = -2000101182;
            buf[11] = (byte) (this.value >>> 18);
            this.value = 1972436607;
            buf[12] = (byte) (this.value >>> 15);
            this.value = 1668515609;
            buf[13] = (byte) (this.value >>> 5);
            this.value = -1716423426;
            buf[14] = (byte) (this.value >>> 19);
            this.value = 954668611;
            buf[15] = (byte) (this.value >>> 18);
            this.value = 1853514251;
            buf[16] = (byte) (this.value >>> 16);
            this.value = 1926588931;
            // A shift of 24 keeps the int's top byte whole.
            buf[17] = (byte) (this.value >>> 24);
            this.value = -2046216815;
            buf[18] = (byte) (this.value >>> 10);
            this.value = -1017129746;
            buf[19] = (byte) (this.value >>> 20);
            this.value = 771294137;
            buf[20] = (byte) (this.value >>> 23);
            return new String(buf);
        }
    }.toString();
    public static final String encodedStringThree = new Object() {
        public int value;

        @Override
        public String toString() {
            // Same scheme again with 24 bytes, indexes 0 to 23.
            byte[] buf = new byte[24];
            this.value = 1336297008;
            buf[0] = (byte) (this.value >>> 12);
            this.value = 658011536;
            buf[1] = (byte) (this.value >>> 2);
            this.value = 1993205072;
            buf[2] = (byte) (this.value >>> 10);
            this.value = 1801287957;
            buf[3] = (byte) (this.value >>> 8);
            this.value = -307767077;
            buf[4] = (byte) (this.value >>> 1);
            this.value = -1686845781;
            buf[5] = (byte) (this.value >>> 22);
            this.value = 1557616539;
            buf[6] = (byte) (this.value >>> 22);
            this.value = -830993938;
            buf[7] = (byte) (this.value >>> 21);
            this.value = 1378104667;
            buf[8] = (byte) (this.value >>> 22);
            this.value = 1558481904;
            buf[9] = (byte) (this.value >>> 12);
            this.value = 1294683174;
            buf[10] = (byte) (this.value >>> 24);
            this.value = -867325738;
            buf[11] = (byte) (this.value >>> 16);
            this.value = -2034976348;
            buf[12] = (byte) (this.value >>> 7);
            this.value = 242673375;
            buf[13] = (byte) (this.value >>> 9);
            this.value = -1540793365;
            buf[14] = (byte) (this.value >>> 23);
            this.value = 1493963909;
            buf[15] = (byte) (this.value >>> 4);
            this.value = -1728842902;
            buf[16] = (byte) (this.value >>> 17);
            this.value = -198249565;
            buf[17] = (byte) (this.value >>> 9);
            this.value = 1945519368;
            buf[18] = (byte) (this.value >>> 12);
            this.value = 1680323062;
            buf[19] = (byte) (this.value >>> 24);
            this.value = -226675188;
            buf[20] = (byte) (this.value >>> 10);
            this.value = 778127783;
            buf[21] = (byte) (this.value >>> 5);
            this.value = -361308354;
            buf[22] = (byte) (this.value >>> 12);
            this.value = 2010828201;
            buf[23] = (byte) (this.value >>> 5);
            return new String(buf);
        }
    }.toString();
}

/*
 * Holds one pooled constant: its kind, its one-based index and its value. It reads and writes
 * itself as a kind byte followed by the value in DataInput form, which is a UTF string, an int or
 * a boolean.
 */
package com.ibm.itp.core.markers;

import com.ibm.itp.common.Assert;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ConstantPoolEntry {

    protected int kind;
    protected int index; // 1-relative integer for debugging
    protected Object value;

    /**
     * Used when loading; kind and value stay unset until read fills them.
     */
    public ConstantPoolEntry(int index) {
        this.index = index;
    }

    public ConstantPoolEntry(int kind, int index, Object value) {
        this.kind = kind;
        this.index = index;
        this.value = value;
    }

    public int getIndex() {
        return index;
    }

    public int getKind() {
        return kind;
    }

    public Object getValue() {
        return value;
    }

    public void read(DataInputStream in) throws IOException {
        // An unknown kind byte raises IOException, so a corrupt pool is rejected while loading.
        kind = in.readByte();
        switch (kind) {
            case ConstantPool.K_STRING:
                value = in.readUTF();
                break;

            case ConstantPool.K_INTEGER:
                value = new Integer(in.readInt());
                break;

            case ConstantPool.K_BOOLEAN:
                value = new Boolean(in.readBoolean());
                break;

            default:
                throw new IOException("Error in format");
        }
    }

    public void write(DataOutputStream out) throws IOException {
        // The kind byte comes first so that read can pick the payload format.
        out.writeByte(kind);
        switch (kind) {
            case ConstantPool.K_STRING:
                out.writeUTF((String) value);
                break;

            case ConstantPool.K_INTEGER:
                out.writeInt(((Integer) value).intValue());
                break;

            case ConstantPool.K_BOOLEAN:
                out.writeBoolean(((Boolean) value).booleanValue());
                break;

            default:
                Assert.isTrue(false);
        }
    }

}

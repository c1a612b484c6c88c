package RenveNia.gp.ip.codec;

/**
 * One scanline of an SGI RLE image: its offset in the file, its length and its data.
 */
public class ScanLine {
	private int offset;
	private int length;
	private Object bytes;

	public ScanLine(int offset) {
		this(offset, 0, null);
	}

	public ScanLine(int offset, int length, Object bytes) {
		this.offset = offset;
		this.length = length;
		this.bytes = bytes;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public Object getBytes() {
		return bytes;
	}

	public void setBytes(Object bytes) {
		this.bytes = bytes;
	}
}

/*
 * Builds one binary codebook file in memory, in little-endian order: a file header with the
 * speaker count, then per age a block header and three matrices (means, variances, weights). Only
 * the means depend on the age, so each speaker prints different numbers.
 */
package lorviVik;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Writes codebook files in the layout NSqcch reads: one 2-density GMM of dimension 3 per speaker. */
public class Codebooks {

	public static void write(File f, int... ages) throws Exception {
		// Each speaker takes 180 bytes, so after the 6-byte header the buffer holds 55 speakers;
		// more would overflow it.
		ByteBuffer b = ByteBuffer.allocate(10000).order(ByteOrder.LITTLE_ENDIAN);
		// The speaker count is written as a short.
		b.putInt(4711).putShort((short) ages.length);
		for (int age : ages) {
			b.putInt(99).putInt(3).putInt(2).putInt(3); // magic, levels, densities, dimension
			float[][] means = new float[2][3], vars = { { 1, 1, 1 }, { 1, 1, 1 } }, weights = { { 0.5f, 0.5f } };
			for (int d = 0; d < 2; d++)
				for (int k = 0; k < 3; k++)
					means[d][k] = age / 10f + d + k * 0.5f + (age * 7 % 3) * 0.05f;
			for (float[][] m : new float[][][] { means, vars, weights }) {
				// Every matrix header is 36 bytes: an int, 12 zero bytes, rows, columns, then an
				// int, a float and an int all zero; the values follow row by row.
				b.putInt(7).put(new byte[12]).putInt(m.length).putInt(m[0].length).putInt(0).putFloat(0).putInt(0);
				for (float[] row : m)
					for (float v : row)
						b.putFloat(v);
			}
		}
		try (FileOutputStream out = new FileOutputStream(f)) {
			// Only the bytes written so far go to the file, not the whole buffer.
			out.write(b.array(), 0, b.position());
		}
	}
}

package lorviVik;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.ByteBuffer;

/**
 * One codebook (a Gaussian mixture) as stored in a codebook file (see NSqcch), after its magic
 * number. Little-endian: int levels, int classes (densities), int frames (feature dimension),
 * then as many matrix blocks as there are levels (see Matrix.getMatrix): level 0 the means
 * (classes x frames), level 1 the diagonal variances (classes x frames), level 2 the density
 * weights (1 x classes).
 */
public class Sqcch implements Serializable
{
	private static final long	serialVersionUID	= 1L;
	private int levels;
	private int classes;
	private int frames;
	private Matrix[] crifus;

	public Sqcch( FileInputStream input ) throws IOException
	{
		levels = readInt(input);
		classes = readInt(input);
		frames = readInt(input);
		crifus = new Matrix[levels];
		for (int i = 0; i < levels; i++) {
			crifus[i] = new Matrix();
			crifus[i].getMatrix(input);
		}
	}

	private static int readInt( FileInputStream input ) throws IOException
	{
		byte [] readInArr = new byte[4];
		byte [] correctedArr = new byte[4];
		input.read(readInArr);
		for (int b = 0; b < 4; b++) {
			correctedArr[b] = readInArr[3 - b];
		}
		return ByteBuffer.wrap(correctedArr).getInt();
	}

	public int getLevels() {
		return levels;
	}

	public int getClasses() {
		return classes;
	}

	public int getFrames() {
		return frames;
	}

	public Matrix[] getCrifus() {
		return crifus;
	}
}

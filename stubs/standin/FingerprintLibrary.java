/*
 * Stand-in for the closed native fingerprint library FpMatchSmallCapacity_jni, whose natives
 * FpMatchEmbedAPI declares. A feature is the mean gray of equal slices of the image; two features
 * score 0 to 100 by how close they are. SetLicensePath only records: it checks no licence.
 */
package standin;

import com.dravelin.FpMatchSmallCapacity.FpMatchEmbedAPI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FpMatchEmbedAPI.class)
public class FingerprintLibrary {
	public static String dataFolder, licenceFile;

	@Implementation
	protected static int SetLicensePath(String datafolder, String licfn) {
		dataFolder = datafolder;
		licenceFile = licfn;
		return 0;
	}

	@Implementation
	protected static int FeatureExtract(byte[] fp, byte[] rFeature) {
		for (int i = 0; i < rFeature.length; i++) {
			int from = i * fp.length / rFeature.length;
			int to = Math.max(from + 1, (i + 1) * fp.length / rFeature.length);
			long sum = 0;
			for (int j = from; j < to && j < fp.length; j++) {
				sum += fp[j] & 0xFF;
			}
			rFeature[i] = (byte) (sum / (to - from));
		}
		return 1;
	}

	/** 100 for equal features, less by the mean gray distance, 0 for opposite ones. */
	static int score(byte[] feature1, byte[] feature2) {
		int n = Math.min(feature1.length, feature2.length);
		long distance = 0;
		for (int i = 0; i < n; i++) {
			distance += Math.abs((feature1[i] & 0xFF) - (feature2[i] & 0xFF));
		}
		return n == 0 ? 0 : (int) (100 - distance * 100 / (255L * n));
	}

	@Implementation
	protected static int FeatureMatch(byte[] feature1, byte[] feature2) {
		return score(feature1, feature2);
	}

	/** rank[0] is the index of the best-scoring of the num templates. */
	@Implementation
	protected static int FeatureMatch1vN(byte[] feature1, byte[][] feature2, int num, int[] rank) {
		int best = -1;
		for (int i = 0; i < num; i++) {
			int s = score(feature1, feature2[i]);
			if (s > best) {
				best = s;
				rank[0] = i;
			}
		}
		return 1;
	}
}

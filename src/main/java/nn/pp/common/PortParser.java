package nn.pp.common;

public class PortParser {
	/**
	 * The numbers of a dotted port index, e.g. "2.5" gives {2, 5}.
	 */
	public static int[] parseIndices(String portIndex) {
		String[] parts = portIndex.split("\\.");
		int[] indices = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			// An empty part, as in "2..5", or a non-digit part throws NumberFormatException. A
			// trailing dot is dropped by split.
			indices[i] = Integer.parseInt(parts[i]);
		}
		return indices;
	}
}

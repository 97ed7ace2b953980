/* Stand-in for the JalleZo sound player (a device): it records what it is asked to play and stop. */
package jalleZo.sound;

public class JalleZoPlayer {

	private static JalleZoPlayer instance;

	private String playing;

	public static synchronized JalleZoPlayer getInstance() {
		if (instance == null) {
			instance = new JalleZoPlayer();
		}
		return instance;
	}

	public void play(String file) {
		playing = file;
		System.out.println("JalleZoPlayer: play " + file);
	}

	public void stop() {
		System.out.println("JalleZoPlayer: stop " + playing);
		playing = null;
	}
}

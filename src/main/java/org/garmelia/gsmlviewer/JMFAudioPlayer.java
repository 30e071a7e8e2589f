package org.garmelia.gsmlviewer;

import java.io.IOException;
import java.net.URL;

import javax.media.Controller;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.Manager;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.Time;

/**
 * JMFの音声を再生するクラス
 */
public class JMFAudioPlayer extends AudioPlayer implements ControllerListener {
	private Player player = null ;
	
	/**	
	 * Player情報を初期化する
	 */
	public void clear() {
		// Clears the loop flag so a pending EndOfMediaEvent does not restart a player that is
		// being dropped.
		stop() ;
		setLoop( false ) ;
		close() ;
		player = null ;
	}
	
	
	/**	
	 * MediaEventを処理する
	 * 
	 * @param ce ControllerEvent
	 */
	public synchronized void controllerUpdate( ControllerEvent ce ) {
		// Emulates looping: at end of media, rewind to 0 and restart, but only while audio is
		// enabled and loop is set, and only the player that is set now. It is taken from the
		// event, since setAudio and clear may change the field meanwhile. The end of media leaves
		// the player's target at Prefetched; one that stop() has deallocated since, or that play()
		// has started again, targets another state and is left alone.
		Controller source = ce.getSourceController() ;
		if( ce instanceof EndOfMediaEvent && source == player
				&& source.getTargetState() == Controller.Prefetched ) {
			if( getState() ) {
				if( getLoop() ) {
					source.setMediaTime( new Time( 0L )) ;
					((Player)source).start() ;
				}
			}
		}
	}
	
	
	/**	
	 * Playerを生成する
	 * 
	 * @param url URL
	 * @return Player
	 */
	private static Player createPlayer( URL url ) {
		Player player = null ;

		if( url != null ) {
			try {
				player = Manager.createPlayer( url );
			} catch( IOException e ) {
				System.err.println( url.toString() + "not Found" ) ;
				player = null ;
			} catch( NoPlayerException e ) {
				System.err.println( url.toString() + " : No support format.") ;
				player = null ;
			} catch( Exception e ) {
				player = null ;
			}
		}

		return player ;
	}

	
	/**	
	 * 音声を再生する
	 */
	public synchronized void play() {
		if( getState() && player != null ) {
			player.start() ;
		}
	}
	
	
	/**	
	 * 音声をセットする
	 * 
	 * @param url URL
	 */
	public void setAudio( URL url ) {
		// The source is recorded even if creating the player fails, so isSource can match a URL
		// that has no player.
		setSource( url ) ;
		// The old player is stopped and closed before the reference is replaced.
		stop() ;
		close() ;
		player = null ;

		// A null or unplayable URL leaves player null, so play() and stop() do nothing.
		if( url != null ) {
			player = createPlayer( url );

			// Event
			if( player != null ) {
				player.addControllerListener( this ) ;
			}
		}
	}


  /**
   * Closes the player, which no longer sends its events here.
   */
  private void close() {
    if (player != null) {
      player.removeControllerListener(this);
      player.close();
    }
  }

  /**
   *
   * 音を止める
   *
   */
  public synchronized void stop() {
    if (player != null) {
      // JMF starts a player on a thread of its own, under the player's lock. A stop or deallocate
      // in the middle of a start leaves the player broken, so a start under way is let finish
      // first; waiting lets go of the lock.
      synchronized (player) {
        while (player.getTargetState() == Controller.Started && player.getState() != Controller.Started) {
          try {
            player.wait(10);
          } catch (InterruptedException e) {}
        }
        player.stop();
      }
      player.deallocate();
    }
  }
}

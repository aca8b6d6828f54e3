/*
 * Builds a notification through NotificationBuilderFactory.createBuilder and checks that it
 * carries the channel id passed in.
 */
package push.bridge;

import static org.junit.Assert.assertEquals;

import android.app.Notification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationBuilderFactoryTest {
  @Test
  public void builderIsOnTheGivenChannel() {
    Notification notification = NotificationBuilderFactory.createBuilder(RuntimeEnvironment.getApplication(), "ffxapp_local")
        .setContentTitle("Hi").build();
    assertEquals("ffxapp_local", notification.getChannelId());
  }
}

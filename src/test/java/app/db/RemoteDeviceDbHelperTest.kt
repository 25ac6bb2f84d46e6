/*
 * Runs RemoteDeviceDbHelper on a Robolectric application context to check insert, query by room
 * and delete.
 */
package app.db

import org.robolectric.RuntimeEnvironment
import com.velvibex.smvideo.model.RemoteDevice
import com.velvibex.smvideo.model.RemoteDevice.DeviceType
import com.velvibex.smvideo.model.RemoteDevice.RoomType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RemoteDeviceDbHelperTest {

    @Test
    fun storesQueriesAndDeletesDevicesByRoom() {
        val helper = RemoteDeviceDbHelper(RuntimeEnvironment.getApplication())
        val tvId = helper.insertDevice(RemoteDevice(0, DeviceType.TV, RoomType.LIVING_ROOM, "sony"))
        val fanId = helper.insertDevice(RemoteDevice(0, DeviceType.FAN, RoomType.BEDROOM, "midea"))
        assertTrue(tvId > 0 && fanId > 0)

        // Only the bedroom fan should come back; the expected device carries fanId rather than the
        // 0 it was built with, so rows must be read back with their stored ids.
        val devices = helper.queryDevicesByRoom(RoomType.BEDROOM).use { cursor ->
            generateSequence { if (cursor.moveToNext()) helper.createDeviceFromCursor(cursor) else null }.toList()
        }
        assertEquals(listOf(RemoteDevice(fanId, DeviceType.FAN, RoomType.BEDROOM, "midea")), devices)

        assertEquals(1, helper.deleteDevice(fanId))
        // deleteDevice returns the number of rows removed: 1 for the fan and 0 for an id that was
        // never inserted.
        assertEquals(0, helper.deleteDevice(fanId + 100))
    }
}

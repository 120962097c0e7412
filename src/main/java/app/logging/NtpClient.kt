package app.logging

import android.os.SystemClock
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress

/**
 * Simplified SNTP client for getting the offset between server time and device time
 * and caching the last known offset.
 */
object NtpClient {

    /** The time servers asked, one at random each time, and their port: settings. */
    var NTP_SERVERS = listOf("0.pool.ntp.org", "1.pool.ntp.org", "2.pool.ntp.org", "3.pool.ntp.org")
    var NTP_PORT = 123
    private var cachedOffset = 0L

    /**
     * Falls back to the last cached offset when the query fails, so it returns 0 until one query
     * succeeds.
     */
    val timeOffset: Long get() {
        val newOffset = queryServer(NTP_SERVERS.random()) ?: cachedOffset
        cachedOffset = newOffset;
        return newOffset
    }

    private fun queryServer(server: String): Long? {
        return try {
            DatagramSocket().use { socket ->
                val address = InetSocketAddress(server, NTP_PORT)
                socket.connect(address)
                // A receive that waits 15 seconds throws, and the query then yields null.
                socket.soTimeout = 15_000

                // The first byte of the request message contains 3 flags:
                // 0..1  (2 bits): Leap Indicator (0 == no warning)
                // 2..4  (3 bits): Version Number (3)
                // 5..7  (3 bits): Mode (3 == client)
                val buffer = ByteArray(48) // packet size
                val request = DatagramPacket(buffer, buffer.size, address)
                // Sets the version to 3 and the mode to client in the first byte; leap bits stay
                // 0.
                buffer[0] = 0x1B // == (3 shl 3) or 3

                val requestTimeSystem = System.currentTimeMillis()
                val requestTimeElapsed = SystemClock.elapsedRealtime()
                // The server echoes this value back as the originate timestamp, which is read at
                // offset 24.
                buffer.writeTimestamp(40, requestTimeSystem)

                socket.send(request)
                socket.receive(DatagramPacket(buffer, buffer.size))

                val responseTimeElapsed = SystemClock.elapsedRealtime()
                // Derives the arrival time from the monotonic clock, so a wall-clock change during
                // the round trip can't skew T3.
                val responseTimeSystem = requestTimeSystem + (responseTimeElapsed - requestTimeElapsed)

                // The first byte (UInt8) of the response message contains 3 flags:
                // 0..1  (2 bits): Leap Indicator (0 == no warning)
                // 2..4  (3 bits): Version Number
                // 5..7  (3 bits): Mode (4 == server)
                val flag = buffer[0].toInt()
                val leap = (flag shr 6) and 3
                val mode = flag and 7

                // second byte is stratum (1..15)
                val stratum = buffer[1].toInt() and 255

                // originateTimestamp (T0). Time at which the request departed the client.
                val originTime = readTimestamp(buffer, 24)

                // receiveTimestamp (T1). Time at which the request arrived at the NTP server
                val receiveTime = readTimestamp(buffer, 32)

                // transmitTime (T2). Time at which the reply departed the NTP server.
                val transmitTime = readTimestamp(buffer, 40)

                // Throws on a bad reply, and the catch turns that into null.
                validateResponse(leap, mode, stratum, transmitTime)

                // ((T1 - T0) + (T2 - T3)) / 2
                (receiveTime - originTime + (transmitTime - responseTimeSystem)) / 2
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun validateResponse(leap: Int, mode: Int, stratum: Int, transmitTime: Long) {
        // Leap indicator 3 marks an unsynchronized clock.
        if (leap == 3) throw Exception("unsynchronized server")
        // Only server (4) and broadcast (5) modes are accepted
        if (mode != 4 && mode != 5) throw Exception("untrusted mode: $mode")
        // Stratum 0 is a kiss-of-death or unspecified reply.
        if ((stratum == 0) || (stratum > 15)) throw Exception("untrusted stratum: $stratum")
        if (transmitTime == 0L) throw Exception("zero transmitTime")
    }

    /**
     * Masking with 0xff keeps sign extension out, so the result ranges over 0..2^32-1.
     */
    private fun readUInt32(bytes: ByteArray, offset: Int): Long {
        val intB0 = bytes[offset].toLong() and 0xff
        val intB1 = bytes[offset + 1].toLong() and 0xff
        val intB2 = bytes[offset + 2].toLong() and 0xff
        val intB3 = bytes[offset + 3].toLong() and 0xff
        // Number is big-endian
        return (intB0 shl 24) + (intB1 shl 16) + (intB2 shl 8) + intB3
    }

    private fun readTimestamp(bytes: ByteArray, offset: Int): Long {
        val seconds = readUInt32(bytes, offset)
        val fraction = readUInt32(bytes, offset + 4)

        // An all-zero timestamp is returned as 0 instead of being converted to a negative epoch
        // time.
        return if (seconds == 0L && fraction == 0L) {
            0
        } else {
            ((seconds - 2208988800L) * 1000) + ((fraction * 1000L) / 0x100000000L)
        }
    }

    private fun writeUInt32(bytes: ByteArray, offset: Int, value: Long) {
        bytes[offset] = (value shr 24).toByte()
        bytes[offset + 1] = (value shr 16).toByte()
        bytes[offset + 2] = (value shr 8).toByte()
        bytes[offset + 3] = value.toByte()
    }

    private fun ByteArray.writeTimestamp(offset: Int, time: Long) {
        if (time == 0L) {
            fill(0, offset, offset + 8)
        } else {
            val seconds = time / 1000L
            writeUInt32(this, offset, seconds + 2208988800L)
            val milli = (time - seconds * 1000L)
            val rand = (Math.random() * 255).toLong()
            // Scales milliseconds to a 32-bit fraction, for example 500 ms to 0x80000000. The low
            // byte is replaced with random bits.
            writeUInt32(this, offset + 4, (((milli * 0x100000000L) / 1000L) and 0xFFFFFF00L) or (rand and 0xFF))
        }
    }
}

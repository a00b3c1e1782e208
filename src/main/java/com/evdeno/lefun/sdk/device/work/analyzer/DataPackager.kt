package com.evdeno.lefun.sdk.device.work.analyzer

import java.io.ByteArrayOutputStream

/**
 * Joins a reply too long for one notification. The watch sends it as a package: the first chunk
 * holds 0xAB and the length of the wrapped frame, then the frame (led by 0x5A as any other)
 * follows over as many chunks as it takes.
 */
class DataPackager {

    private var expected = 0

    private val buffer = ByteArrayOutputStream()

    fun isPackageIng(): Boolean = expected > 0

    /** True once the whole wrapped frame is in. */
    fun packageData(data: ByteArray): Boolean {
        if (expected == 0) {
            if (data.size < 2) return false
            expected = data[1].toInt() and 0xFF
            buffer.write(data, 2, data.size - 2)
        } else {
            buffer.write(data, 0, data.size)
        }
        return expected > 0 && buffer.size() >= expected
    }

    /** The wrapped frame. */
    fun getBuffer(): ByteArray = buffer.toByteArray().copyOf(expected)

    fun clear() {
        expected = 0
        buffer.reset()
    }
}

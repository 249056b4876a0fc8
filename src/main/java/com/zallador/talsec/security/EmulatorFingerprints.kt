package com.zallador.talsec.security

import android.os.Build
import java.io.File
import java.util.Scanner
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds a list of emulator device fingerprints and returns those that match the current device,
 * judged by its Build constants and its CPU information.
 */
class EmulatorFingerprints {

    /**
     * Class representing a set of emulator-specific device properties used for matching against the current device
     * to determine if the app is running in an emulator environment.
     *
     * @property roProduct   Value expected to be contained in Build.PRODUCT.
     * @property roHardware  Value expected to be contained in Build.HARDWARE.
     * @property roBoard     Value expected to be contained in Build.BOARD.
     * @property roCpuAbi    The ABI expected in the device's supported ABI list.
     * @property roDevice    The exact value expected for Build.DEVICE.
     * @property roModel     The exact value expected for Build.MODEL.
     * @property roRelease   The expected Android version release string.
     * @property cpuInfo     Value searched for in the parsed CPU information.
     * @property assumedEmulatorBrand Optional metadata for labeling the emulator brand (not evaluated in matching logic).
     */
    class DeviceFingerprint(
        val roProduct: String? = null,
        val roHardware: String? = null,
        val roBoard: String? = null,
        val roCpuAbi: String? = null,
        val roDevice: String? = null,
        val roModel: String? = null,
        val roRelease: String? = null,
        val cpuInfo: String? = null,
        var assumedEmulatorBrand: String? = null
    ) {
        private val expectedCount = countNonNullFields()
        private var matchCount = 0

        /**
         * Returns true if the current device matches all non-null fields of this fingerprint.
         * Each non-null field is verified against the current system values using its respective check function.
         *
         * @return Boolean indicating whether this [DeviceFingerprint] matches the device.
         */
        fun matches(): Boolean {
            matchCount = 0

            roProduct?.let {
                if (productContains(it)) matchCount++
            }

            roHardware?.let {
                if (hardwareContains(it)) matchCount++
            }

            roBoard?.let {
                if (boardContains(it)) matchCount++
            }

            roCpuAbi?.let {
                if (abiSupported(it)) matchCount++
            }

            roDevice?.let {
                if (deviceEquals(it)) matchCount++
            }

            roModel?.let {
                if (modelEquals(it)) matchCount++
            }

            roRelease?.let {
                if (releaseEquals(it)) matchCount++
            }

            cpuInfo?.let {
                if (cpuInfoContains(it)) matchCount++
            }

            return matchCount == expectedCount
        }

        /**
         * Counts the fingerprint fields that are set, the brand excluded.
         *
         * @return The number of non-null fields a device has to match.
         */
        private fun countNonNullFields(): Int {
            var count = if (roProduct != null) 1 else 0
            if (roHardware != null) count++
            if (roBoard != null) count++
            if (roCpuAbi != null) count++
            if (roDevice != null) count++
            if (roModel != null) count++
            if (roRelease != null) count++
            return if (cpuInfo != null) count + 1 else count
        }

        /**
         * Puts every non-null fingerprint field into a JSON object.
         *
         * @return The JSON object; fields that could not be put are left out.
         */
        fun toJson(): JSONObject {
            val json = JSONObject()
            try {
                roProduct?.let { json.put(StringDecoder.decryptHex(""), it) }
                roHardware?.let { json.put(StringDecoder.decryptHex(""), it) }
                roBoard?.let { json.put(StringDecoder.decryptHex(""), it) }
                roCpuAbi?.let { json.put(StringDecoder.decryptHex(""), it) }
                roDevice?.let { json.put(StringDecoder.decryptHex(""), it) }
                roModel?.let { json.put(StringDecoder.decryptHex(""), it) }
                roRelease?.let { json.put(StringDecoder.decryptHex(""), it) }
                cpuInfo?.let { json.put(StringDecoder.decryptHex(""), it) }
            } catch (e: JSONException) {
            }
            return json
        }

        /**
         * Checks whether any of three entries of the parsed CPU information contains the given string.
         *
         * @param target The string to search for within CPU info.
         * @return Boolean indicating whether the target string is present in any of the checked CPU fields.
         */
        private fun cpuInfoContains(target: String): Boolean {
            val cpuInfo = parseCpuInfo()
            return (cpuInfo[StringDecoder.decryptHex("")]?.contains(target) ?: false) ||
                    (cpuInfo[StringDecoder.xorDecrypt(
                        StringDecoder.hexToBytes(
                            ""
                        )
                    )]?.contains(
                        target
                    ) ?: false) ||
                    (cpuInfo[StringDecoder.xorDecrypt(
                        StringDecoder.hexToBytes(
                            ""
                        )
                    )]?.contains(
                        target
                    ) ?: false)
        }

        /**
         * Compares the given value to Build.DEVICE.
         *
         * @param deviceModel The device string to compare.
         * @return Boolean indicating whether Build.DEVICE matches the provided value.
         */
        private fun deviceEquals(deviceModel: String): Boolean {
            return try {
                deviceModel == Build.DEVICE
            } catch (e: NoSuchFieldError) {
                StringDecoder.decryptHex("")
                StringDecoder.xorDecrypt(
                    StringDecoder.hexToBytes(
                        ""
                    )
                )
                false
            }
        }

        /**
         * Compares the given value to Build.MODEL.
         *
         * @param model The model string to compare.
         * @return Boolean indicating whether Build.MODEL matches the provided value.
         */
        private fun modelEquals(model: String): Boolean {
            return try {
                model == Build.MODEL
            } catch (e: NoSuchFieldError) {
                StringDecoder.decryptHex("")
                StringDecoder.xorDecrypt(
                    StringDecoder.hexToBytes(
                        ""
                    )
                )
                false
            }
        }

        /**
         * Compares the given value to Build.VERSION.RELEASE.
         *
         * @param release The release string to compare.
         * @return Boolean indicating whether Build.VERSION.RELEASE matches the provided value.
         */
        private fun releaseEquals(release: String): Boolean {
            return try {
                Build.VERSION.RELEASE == release
            } catch (e: NoSuchFieldError) {
                StringDecoder.decryptHex("")
                StringDecoder.xorDecrypt(
                    StringDecoder.hexToBytes(
                        ""
                    )
                )
                false
            }
        }

        /**
         * Checks if the supported ABI list includes the provided string.
         *
         * @param abi The ABI string to check.
         * @return Boolean indicating whether the device supports the provided ABI.
         */
        private fun abiSupported(abi: String): Boolean {
            return try {
                Build.SUPPORTED_ABIS?.contains(abi) == true
            } catch (e: NoSuchFieldError) {
                StringDecoder.decryptHex("")
                StringDecoder.xorDecrypt(
                    StringDecoder.hexToBytes(
                        ""
                    )
                )
                false
            }
        }

        /**
         * Checks if Build.BOARD contains the provided string.
         *
         * @param board The board string to search for.
         * @return Boolean indicating whether the board string is present.
         */
        private fun boardContains(board: String): Boolean {
            return try {
                Build.BOARD?.contains(board) == true
            } catch (e: NoSuchFieldError) {
                StringDecoder.decryptHex("")
                StringDecoder.xorDecrypt(
                    StringDecoder.hexToBytes(
                        ""
                    )
                )
                false
            }
        }

        /**
         * Checks if Build.HARDWARE contains the provided string.
         *
         * @param hardware The hardware string to search for.
         * @return Boolean indicating whether the hardware string is present.
         */
        private fun hardwareContains(hardware: String): Boolean {
            return try {
                Build.HARDWARE?.contains(hardware) == true
            } catch (e: NoSuchFieldError) {
                StringDecoder.decryptHex("")
                StringDecoder.xorDecrypt(
                    StringDecoder.hexToBytes(
                        ""
                    )
                )
                false
            }
        }

        /**
         * Checks if Build.PRODUCT contains the provided string.
         *
         * @param product The product string to search for.
         * @return Boolean indicating whether the product string is present.
         */
        private fun productContains(product: String): Boolean {
            return try {
                Build.PRODUCT?.contains(product) == true
            } catch (e: NoSuchFieldError) {
                StringDecoder.decryptHex("")
                StringDecoder.xorDecrypt(
                    StringDecoder.hexToBytes("")
                )
                false
            }
        }

        /**
         * Reads the CPU information file line by line, splits each line at a separator
         * and maps the trimmed key to the trimmed value.
         *
         * @return A map of the parsed entries; empty or partial if the file cannot be read.
         */
        private fun parseCpuInfo(): Map<String?, String?> {
            val result = mutableMapOf<String?, String?>()
            try {
                val file =
                    File(StringDecoder.decryptHex(""))
                val scanner =
                    Scanner(file)
                while (scanner.hasNextLine()) {
                    val line = scanner.nextLine()
                    val parts =
                        line.split(StringDecoder.xorDecrypt(
                            StringDecoder.hexToBytes(
                                ""
                            )
                        ))
                    if (parts.size > 1) {
                        val key = parts[0].trim { it <= ' ' }
                        val value = parts[1].trim { it <= ' ' }
                        result[key] = value
                    }
                }
                scanner.close()
            } catch (e: Exception) {
            }
            return result
        }

        companion object {
            // Public text constants, decoded when the class is loaded.
            @JvmField
            val FIRST_TEXT = StringDecoder.decryptHex("")
            @JvmField
            val SECOND_TEXT = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""))
            @JvmField
            val THIRD_TEXT = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""))
            @JvmField
            val FOURTH_TEXT = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""))
            @JvmField
            val FIFTH_TEXT = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""))
            @JvmField
            val SIXTH_TEXT = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""))
            @JvmField
            val SEVENTH_TEXT = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""))
            @JvmField
            val EIGHTH_TEXT = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""))
            @JvmField
            val NINTH_TEXT = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""))
            @JvmField
            val TENTH_TEXT = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""))
            @JvmField
            val ELEVENTH_TEXT = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""))
            @JvmField
            val TWELFTH_TEXT = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""))
            @JvmField
            val THIRTEENTH_TEXT = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""))
        }
    }

    private val fingerprints: List<DeviceFingerprint> = listOf(
        DeviceFingerprint(
            roDevice = StringDecoder.decryptHex(""),
            assumedEmulatorBrand = StringDecoder.decryptHex(
                ""
            )
        ),
        DeviceFingerprint(
            roProduct = StringDecoder.decryptHex(""),
            roRelease = StringDecoder.decryptHex(""),
            assumedEmulatorBrand = StringDecoder.decryptHex(
                ""
            )
        ),
        DeviceFingerprint(
            roDevice = StringDecoder.decryptHex(""),
            roRelease = StringDecoder.decryptHex(""),
            assumedEmulatorBrand = StringDecoder.decryptHex(
                ""
            )
        ),
        DeviceFingerprint(
            roCpuAbi = StringDecoder.decryptHex(""),
            roModel = StringDecoder.decryptHex(""),
            assumedEmulatorBrand = StringDecoder.decryptHex(
                ""
            )
        ),
        DeviceFingerprint(
            roProduct = StringDecoder.decryptHex(""),
            roRelease = StringDecoder.decryptHex(""),
            assumedEmulatorBrand = StringDecoder.decryptHex(
                ""
            )
        ),
        DeviceFingerprint(
            roProduct = StringDecoder.decryptHex(""),
            roRelease = StringDecoder.decryptHex(""),
            assumedEmulatorBrand = StringDecoder.decryptHex(
                ""
            )
        ),
        DeviceFingerprint(
            roModel = StringDecoder.decryptHex(""),
            roRelease = StringDecoder.decryptHex(""),
            assumedEmulatorBrand = StringDecoder.decryptHex(
                ""
            )
        ),
        DeviceFingerprint(
            roModel = StringDecoder.decryptHex(""),
            roRelease = StringDecoder.decryptHex(""),
            assumedEmulatorBrand = StringDecoder.decryptHex(
                ""
            )
        ),
        DeviceFingerprint(
            roCpuAbi = StringDecoder.decryptHex(""),
            roModel = StringDecoder.decryptHex(""),
            assumedEmulatorBrand = StringDecoder.decryptHex(
                ""
            )
        ),
        DeviceFingerprint(
            roCpuAbi = StringDecoder.decryptHex(""),
            roModel = StringDecoder.decryptHex(""),
            assumedEmulatorBrand = StringDecoder.decryptHex(
                ""
            )
        ),
        DeviceFingerprint(
            roCpuAbi = StringDecoder.decryptHex(""),
            roModel = StringDecoder.decryptHex(""),
            assumedEmulatorBrand = StringDecoder.decryptHex(
                ""
            )
        ),
        DeviceFingerprint(
            roCpuAbi = StringDecoder.decryptHex(""),
            roModel = StringDecoder.decryptHex(""),
            assumedEmulatorBrand = StringDecoder.decryptHex(
                ""
            )
        ),
        DeviceFingerprint(
            roCpuAbi = StringDecoder.decryptHex(""),
            roModel = StringDecoder.decryptHex(""),
            assumedEmulatorBrand = StringDecoder.decryptHex(
                ""
            )
        ),
        DeviceFingerprint(
            roCpuAbi = StringDecoder.decryptHex(""),
            roModel = StringDecoder.decryptHex(""),
            assumedEmulatorBrand = StringDecoder.decryptHex(
                ""
            )
        ),
        DeviceFingerprint(
            roCpuAbi = StringDecoder.decryptHex(""),
            roModel = StringDecoder.decryptHex(""),
            assumedEmulatorBrand = StringDecoder.decryptHex(
                ""
            )
        ),
        DeviceFingerprint(
            roCpuAbi = StringDecoder.decryptHex(""),
            roModel = StringDecoder.decryptHex(""),
            assumedEmulatorBrand = StringDecoder.decryptHex(
                ""
            )
        ),
        DeviceFingerprint(
            roCpuAbi = StringDecoder.decryptHex(""),
            roModel = StringDecoder.decryptHex(""),
            assumedEmulatorBrand = StringDecoder.decryptHex(
                ""
            )
        ),
        DeviceFingerprint(
            roCpuAbi = StringDecoder.decryptHex(""),
            roModel = StringDecoder.decryptHex(""),
            assumedEmulatorBrand = StringDecoder.decryptHex(
                ""
            )
        ),
        DeviceFingerprint(
            roCpuAbi = StringDecoder.decryptHex(""),
            roModel = StringDecoder.decryptHex(""),
            assumedEmulatorBrand = StringDecoder.decryptHex(
                ""
            )
        ),
        DeviceFingerprint(
            roCpuAbi = StringDecoder.decryptHex(""),
            roModel = StringDecoder.decryptHex(""),
            assumedEmulatorBrand = StringDecoder.decryptHex(
                ""
            )
        ),
        DeviceFingerprint(
            roCpuAbi = StringDecoder.decryptHex(""),
            roModel = StringDecoder.decryptHex(""),
            assumedEmulatorBrand = StringDecoder.decryptHex(
                ""
            )
        ),
        DeviceFingerprint(
            roCpuAbi = StringDecoder.decryptHex(""),
            roModel = StringDecoder.decryptHex(""),
            assumedEmulatorBrand = StringDecoder.decryptHex(
                ""
            )
        ),
        DeviceFingerprint(
            roCpuAbi = StringDecoder.decryptHex(""),
            roModel = StringDecoder.decryptHex(""),
            assumedEmulatorBrand = StringDecoder.decryptHex(
                ""
            )
        ),
        DeviceFingerprint(
            roCpuAbi = StringDecoder.decryptHex(""),
            roModel = StringDecoder.decryptHex(""),
            assumedEmulatorBrand = StringDecoder.decryptHex(
                ""
            )
        ),
        DeviceFingerprint(
            roCpuAbi = StringDecoder.decryptHex(""),
            roModel = StringDecoder.decryptHex(""),
            assumedEmulatorBrand = StringDecoder.decryptHex(
                ""
            )
        ),
        DeviceFingerprint(
            roHardware = StringDecoder.decryptHex(""),
            cpuInfo = StringDecoder.decryptHex(""),
            assumedEmulatorBrand = StringDecoder.decryptHex(
                ""
            )
        ),
        DeviceFingerprint(
            roHardware = StringDecoder.decryptHex(""),
            cpuInfo = StringDecoder.decryptHex(""),
            assumedEmulatorBrand = StringDecoder.decryptHex(
                ""
            )
        ),
        DeviceFingerprint(
            roHardware = StringDecoder.decryptHex(""),
            cpuInfo = StringDecoder.decryptHex(""),
            assumedEmulatorBrand = StringDecoder.decryptHex(
                ""
            )
        ),
        DeviceFingerprint(
            roHardware = StringDecoder.decryptHex(""),
            cpuInfo = StringDecoder.decryptHex(""),
            assumedEmulatorBrand = StringDecoder.decryptHex(
                ""
            )
        ),
        DeviceFingerprint(
            roBoard = StringDecoder.decryptHex(""),
            cpuInfo = StringDecoder.decryptHex(""),
            assumedEmulatorBrand = StringDecoder.decryptHex(
                ""
            )
        ),
        DeviceFingerprint(
            roBoard = StringDecoder.decryptHex(""),
            cpuInfo = StringDecoder.decryptHex(""),
            assumedEmulatorBrand = StringDecoder.decryptHex(
                ""
            )
        )
    )

    fun getMatchingFingerprints(): MutableList<DeviceFingerprint> {
        val matchingFingerprints = mutableListOf<DeviceFingerprint>()

        for (it in fingerprints) {
            if (it.matches()) {
                matchingFingerprints.add(it)
            }
        }
        return matchingFingerprints
    }


}

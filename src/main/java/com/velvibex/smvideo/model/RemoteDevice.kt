/*
 * Remote-control device record that ties an ID to a device type, a room and a brand ID string.
 */
package com.velvibex.smvideo.model

/**
 * 遥控设备
 */
data class RemoteDevice(
    val id: Long,
    val type: DeviceType,
    val room: RoomType,
    val brandId: String
) {
    enum class DeviceType { TV, AIR_CONDITIONER, FAN, SET_TOP_BOX, PROJECTOR }

    enum class RoomType { LIVING_ROOM, BEDROOM, KITCHEN, STUDY }
}

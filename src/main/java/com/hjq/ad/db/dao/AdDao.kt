/*
 * Room DAO for the ad module that declares no queries.
 */
package com.hjq.ad.db.dao

import androidx.room.Dao

@Dao
interface AdDao

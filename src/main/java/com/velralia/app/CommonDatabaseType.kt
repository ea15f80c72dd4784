/*
 * Its generic argument, MirrorDatabase, is what Kodein looks up.
 */
package com.velralia.app

import com.velralia.core.data.room.MirrorDatabase

import org.kodein.di.TypeReference

class CommonDatabaseType : TypeReference<MirrorDatabase>()

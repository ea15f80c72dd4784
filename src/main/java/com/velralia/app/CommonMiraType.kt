/*
 * Its generic argument, Mira, is the type Kodein resolves it to.
 */
package com.velralia.app

import com.velralia.mira.Mira

import org.kodein.di.TypeReference

class CommonMiraType : TypeReference<Mira>()

/*
 * Empty TypeReference subclass that captures FirebaseDynamicLinks as a generic type Kodein can
 * read.
 */
package com.velralia.app

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import org.kodein.di.TypeReference

@Suppress("unused", "JoinDeclarationAndAssignment")
public class FirebaseDynamicLinksBindRef4 : TypeReference<FirebaseDynamicLinks>()

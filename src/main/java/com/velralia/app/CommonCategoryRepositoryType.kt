/*
 * Subclassing fixes CategoryRepository as the generic type Kodein reads back.
 */
package com.velralia.app

import com.velralia.core.data.repository.CategoryRepository

import org.kodein.di.TypeReference

class CommonCategoryRepositoryType : TypeReference<CategoryRepository>()

/*
 * Identifies a favorite fixture by manufacturer id, model id and an optional template id. It
 * serializes itself to JSON through the application's shared objectMapper. Two instances are equal
 * when all three fields match, and hashCode mixes the same fields, so equal fixtures hash alike as
 * set or map keys.
 */
package com.zenlabex.setlight.fragments.viewmodel

import androidx.annotation.Keep
import com.zenlabex.setlight.SetLightApplication
import java.io.Serializable

class FavoriteFixture @Keep constructor(val manufacturerId: Short, val modelId: Short, val templateDCID: String?): Serializable
{
    fun toJson(): String =
        SetLightApplication.objectMapper.writeValueAsString(this)


    override fun equals(other: Any?): Boolean
    {
        if (this === other)
        {
            return true
        }

        // Comparing runtime classes means a subclass instance never equals a plain
        // FavoriteFixture.
        if (other?.javaClass != javaClass)
        {
            return false
        }

        val other = other as FavoriteFixture

        if (manufacturerId != other.manufacturerId)
        {
            return false
        }
        else if (modelId != other.modelId)
        {
            return false
        }
        else if (templateDCID != other.templateDCID)
        {
            return false
        }
        else
        {
            return true
        }
    }

    override fun hashCode(): Int
    {
        var result = manufacturerId.hashCode()

        result = 31 * result + modelId.hashCode()
        // A null templateDCID contributes 0 to the hash.
        result = 31 * result + (templateDCID?.hashCode() ?: 0)

        return result
    }
}

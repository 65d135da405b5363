/*
 * Holds one day's forecast together with the rectangle it is drawn in. Equality and hashCode cover
 * the day, the forecast and the bounds, so a call to update changes both, and a chip kept in a
 * hash-based collection or matched by equals is no longer found by its old values.
 */
package taurus

import android.graphics.RectF
import java.util.Calendar

internal class WeatherEventChip(
    private val day: Calendar,
    private var event: ForecastDailyWeather,
    private var bounds: RectF
) {
    fun getDay(): Calendar {
        return day
    }

    fun update(event: ForecastDailyWeather, bounds: RectF) {
        this.event = event
        this.bounds = bounds
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WeatherEventChip) return false

        if (day != other.day) return false
        if (event != other.event) return false
        if (bounds != other.bounds) return false

        return true
    }

    override fun hashCode(): Int {
        var result = day.hashCode()
        result = 31 * result + event.hashCode()
        result = 31 * result + bounds.hashCode()
        return result
    }

    override fun toString(): String {
        return "WeatherEventChip(day=$day, event=$event, bounds=$bounds)"
    }
}

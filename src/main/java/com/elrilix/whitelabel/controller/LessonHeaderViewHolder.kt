package com.elrilix.whitelabel.controller

import androidx.recyclerview.widget.RecyclerView
import com.elrilix.whitelabel.databinding.RowLessonListHeaderBinding

/**
 * Header of the lessons learned list: the create button and the type, category and priority
 * filters.
 */
class LessonHeaderViewHolder(val binding: RowLessonListHeaderBinding) : RecyclerView.ViewHolder(binding.root)

package com.elrilix.whitelabel.controller

import com.elrilix.whitelabel.databinding.RowLessonBinding
import com.elrilix.whitelabel.util.RxViewHolder

/**
 * Row of the lessons learned list.
 */
class LessonViewHolder(val binding: RowLessonBinding) : RxViewHolder(binding.root)

package com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent

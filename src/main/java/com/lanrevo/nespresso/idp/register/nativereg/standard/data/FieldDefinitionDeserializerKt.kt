package com.lanrevo.nespresso.idp.register.nativereg.standard.data

-- Search module of the stand-in Lua package: searches the titles of the stand-in site's exercises,
-- 10 results a page (pn counts from 0). Related keywords are the categories that hold a match;
-- special content is the first match with its picture.
local page = require('page')
local site = "http://{host}/v20/lightexercise/"
local M = {}

local function matches(kw, tag)
	local found = {}
	local body = page.fetch(site .. "list.aspx?size=1000&tag=" .. (tag or ""))
	for id, title, pic in body:gmatch('"id":(%d+),"title":"([^"]*)".-"imageUrl":"([^"]*)"') do
		if title:lower():find(kw:lower(), 1, true) then
			found[#found + 1] = '{"title":' .. page.quote(title) .. ',"pic":' .. page.quote(pic)
				.. ',"url":' .. page.quote(site .. "detail.aspx?id=" .. id) .. '}'
		end
	end
	return found
end

function M.getSearchResult(input)
	local found, pn = matches(page.field(input, "kw")), tonumber(page.field(input, "pn")) or 0
	local items = {table.unpack(found, pn * 10 + 1, math.min(#found, pn * 10 + 10))}
	return '{"code":0,"total":' .. math.ceil(#found / 10) .. ',"sr":[' .. table.concat(items, ",") .. ']}'
end

function M.getRlinksResult(input)
	local kw, words = page.field(input, "kw"), {}
	for name, tag in page.fetch(site .. "nav.aspx"):gmatch('"display":"([^"]*)","pk":"([^"]*)"') do
		if #matches(kw, tag) > 0 then words[#words + 1] = '{"title":' .. page.quote(name) .. '}' end
	end
	return '{"code":0,"kw":[' .. table.concat(words, ",") .. ']}'
end

function M.getSpecialResult(input)
	local found = matches(page.field(input, "kw"))
	return '{"code":0,"sc":[' .. (found[1] or "") .. ']}'
end

return M
